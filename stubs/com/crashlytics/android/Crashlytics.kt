// Stand-in for the Crashlytics kit, which no registry reached here serves: it reports nothing.
package com.crashlytics.android

class Crashlytics
