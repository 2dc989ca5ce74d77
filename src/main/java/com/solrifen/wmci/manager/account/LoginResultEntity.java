/*
 * Login response that adds a single LoginInfo payload, held in results, to the fields inherited
 * from BaseResultEntity.
 */
package com.solrifen.wmci.manager.account;

import com.solrifen.wmci.entity.BaseResultEntity;
import com.solrifen.wmci.manager.account.entity.LoginInfo;

/**
 * 登录结果实体
 */
public class LoginResultEntity extends BaseResultEntity {
    private LoginInfo results;

	public LoginInfo getResults() {
		return results;
	}

	public void setResults(LoginInfo aResults) {
		this.results = aResults;
	}
}
