package com.zalrilin.sdks.beans;

/**
 * What a platform's feedback page is given about the last login; the UC platform reads none of it.
 */
public class YALastLoginHelp {
}
