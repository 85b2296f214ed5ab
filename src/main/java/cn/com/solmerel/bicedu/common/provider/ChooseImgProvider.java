/*
 * Keeps all FileProvider behaviour unchanged; only the class name differs.
 */
package cn.com.solmerel.bicedu.common.provider;

import android.support.v4.content.FileProvider;

public class ChooseImgProvider extends FileProvider {
}
