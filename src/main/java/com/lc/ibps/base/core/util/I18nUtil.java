/*
 * Resolves message keys through the Spring MessageSource bean, for the locale that
 * LocaleContextHolder binds to the current thread.
 */
package com.lc.ibps.base.core.util;

import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;

public class I18nUtil {

	/** 取国际化消息，没有时返回键本身 */
	public static String getMessage(String key) {
		return AppUtil.getBean(MessageSource.class).getMessage(key, null, key, LocaleContextHolder.getLocale());
	}
}
