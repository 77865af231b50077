/*
 * Both keys hold one literal reversed by ValueUtils.reverse2 at class load.
 */
package app.util;

public class ConfigKeys {
    public final static String keyPrimary = ValueUtils.reverse2("di_tbd_");
    public final static String keySecondary = ValueUtils.reverse2("di_tbd_");
}
