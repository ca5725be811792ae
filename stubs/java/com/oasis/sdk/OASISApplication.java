// Stand-in for the OASIS platform SDK's application class: the real SDK sets itself up here; the stand-in needs nothing.
package com.oasis.sdk;

import android.app.Application;

public class OASISApplication extends Application
{
}
