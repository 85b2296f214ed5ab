/*
 * Subclass of the support FileProvider that adds no behaviour and only gives the provider its own
 * class name.
 */
package cn.com.solmerel.bicedu.nuaa.provider;

import android.support.v4.content.FileProvider;

public class PhotoFileProvider extends FileProvider {
}
