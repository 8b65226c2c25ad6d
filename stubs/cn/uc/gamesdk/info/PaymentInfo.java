package cn.uc.gamesdk.info;

/* Stand-in for the UC game SDK (a sign-in and billing service that is not rebuilt here). */
public class PaymentInfo {
	public boolean allowContinuousPay;
	public String customInfo;
	public int serverId;
	public String roleId;
	public String roleName;
	public float amount;

	public void setAllowContinuousPay(boolean allowContinuousPay) {
		this.allowContinuousPay = allowContinuousPay;
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}
}
