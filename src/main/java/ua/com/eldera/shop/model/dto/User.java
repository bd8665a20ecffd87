/*
 * Holds the signed-in user as Gson reads it from the retail API. The setters let code build or
 * change a user field by field, while phones has no setter and is filled only by parsing.
 */
package ua.com.eldera.shop.model.dto;

import java.util.List;

/** The signed-in shopper as the retail API's user info gives it: name, e-mail, phones and addresses. */
public class User {

    private int id;
    private String firstName;
    private String lastName;
    private String title;
    private String email;
    /**
     * Null, not empty, when the answer has no phones. The same holds for addresses unless
     * setAddresses supplies a list.
     */
    private List<Phone> phones;
    private List<Address> addresses;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getEmail() {
        return email;
    }

    public List<Phone> getPhones() {
        return phones;
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }
}
