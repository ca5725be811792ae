// Stand-in for the OASIS platform SDK's callback for a value that the game hands it.
package com.oasis.sdk;

public interface OasisCallback
{
	void success(String result);
}
