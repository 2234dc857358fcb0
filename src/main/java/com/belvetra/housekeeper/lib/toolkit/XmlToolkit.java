package com.belvetra.housekeeper.lib.toolkit;

/**
 * The program's name for com.lib.toolkit.XmlToolkit.
 */
public class XmlToolkit extends com.lib.toolkit.XmlToolkit {
}
