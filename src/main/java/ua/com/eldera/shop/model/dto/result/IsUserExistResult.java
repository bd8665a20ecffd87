/*
 * Binds Result to a BaseListResult of its nested Result, which holds an email string and a boolean
 * flag.
 */
package ua.com.eldera.shop.model.dto.result;

public class IsUserExistResult extends Result<BaseListResult<IsUserExistResult.Result>> {

	/**
	 * Non-static inner class, so creating it with new needs an enclosing IsUserExistResult
	 * instance.
	 */
	public class Result {
		private String email;
		private boolean isUserExist;

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public boolean isUserExist() {
			return isUserExist;
		}

		public void setUserExist(boolean userExist) {
			isUserExist = userExist;
		}
	}
}
