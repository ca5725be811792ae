// Stand-in for the OASIS platform SDK's constants.
package com.oasis.sdk;

public class OASISPlatformConstant
{
	public enum Language
	{
		EN, PT, TR, ES, PL, NL, SV, DE, EL, RU, IT, ZH, FR, KO
	}
}
