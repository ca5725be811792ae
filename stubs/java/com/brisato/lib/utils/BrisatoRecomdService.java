// Stand-in for the recommendation service, which the guide views take and do not use.
package com.brisato.lib.utils;

public class BrisatoRecomdService {
}
