package com.belvetra.housekeeper.util;

/**
 * The program's name for com.lib.Logger.
 */
public class Logger extends com.lib.Logger {
}
