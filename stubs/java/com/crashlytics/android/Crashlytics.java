// Stand-in for Crashlytics (not served): the crash-report kit. It reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
