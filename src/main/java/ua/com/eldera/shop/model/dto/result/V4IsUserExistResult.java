/*
 * Response type whose payload is a list wrapper of entries, each pairing an email with a
 * user-exists flag; the nested class is written as V4IsUserExistResult.Result to keep it apart
 * from the Result superclass.
 */
package ua.com.eldera.shop.model.dto.result;

public class V4IsUserExistResult extends Result<BaseListResult<V4IsUserExistResult.Result>> {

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
