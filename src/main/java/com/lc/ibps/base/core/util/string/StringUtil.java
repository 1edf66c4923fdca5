/*
 * Exposes the commons-lang3 StringUtils static helpers under this project's own class name.
 */
package com.lc.ibps.base.core.util.string;

import org.apache.commons.lang3.StringUtils;

public class StringUtil extends StringUtils {
}
