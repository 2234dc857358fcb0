package com.belvetra.housekeeper.lib.Data;

/**
 * The program's name for com.lib.Data.XmlSerializer.
 */
public interface XmlSerializer extends com.lib.Data.XmlSerializer {
}
