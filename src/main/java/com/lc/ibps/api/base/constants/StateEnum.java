/*
 * Error codes with Chinese message texts. The 4001xx group reports blank required parameters. The
 * 6001xx group reports tenant service, registration code and datasource grant failures.
 */
package com.lc.ibps.api.base.constants;

public enum StateEnum {

	ERROR_PARAMETER_TENANTID_NOT_BLANK(400101, "租户ID不能为空"),
	ERROR_PARAMETER_SOURCETENANTID_NOT_BLANK(400102, "源租户ID不能为空"),
	ERROR_PARAMETER_ACCOUNTS_NOT_BLANK(400103, "账号不能为空"),
	ERROR_PARAMETER_TARGETTENANTIDS_NOT_BLANK(400104, "目标租户ID不能为空"),
	ERROR_PARAMETER_RESOURCEIDS_NOT_BLANK(400105, "资源ID不能为空"),
	ERROR_TENANT(600100, "租户服务异常"),
	ERROR_SAAS_SOURCE_TENANT_NO_NEED_TO_ASSOCIATE_TO_ITS_OWN_SPACE_AGAIN(600101, "源租户无需再关联到自己的空间"),
	ERROR_SAAS_REGISTER_VERIFICATION_CODE_HAS_EXPIRED_OR_MISMATCH(600102, "验证码已过期或不匹配"),
	ERROR_SAAS_REGISTER_INCORRECT_VERIFICATION_CODE(600103, "验证码不正确"),
	ERROR_SAAS_TENANT_DATASOURCE_AUTH_NOT_AUTH(600104, "没有数据源授权权限"),
	ERROR_SAAS_TENANT_DATASOURCE_AUTH_NOT_SELF(600105, "不能给自己的租户授权数据源");

	/**
	 * Each constant has its own code, so a code identifies its message.
	 */
	private final int code;
	private final String text;

	StateEnum(int code, String text) {
		this.code = code;
		this.text = text;
	}

	public int getCode() {
		return code;
	}

	public String getText() {
		return text;
	}
}
