/*
 * Subclass of the support library's FileProvider with no added behavior.
 */
package com.priterix.babyphotoeditor.provider;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
