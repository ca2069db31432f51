/*
 * Subclasses FileProvider without changes, giving the app a provider class of its own.
 */
package com.zalratra.imedicare.utility;

import android.support.v4.content.FileProvider;

public class FileProviderClass extends FileProvider {

}
