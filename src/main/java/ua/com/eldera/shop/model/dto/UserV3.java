package ua.com.eldera.shop.model.dto;

import java.util.List;

/**
 * The user as an older version stored it: PreferenceManager.restoreUser reads a stored user in
 * this form when it no longer maps onto User, and copies these fields over.
 */
public class UserV3 {

    private int id;
    private String firstName;
    private String lastName;
    private String email;
    private String title;
    private List<Address> addresses;

    public int getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getTitle() {
        return title;
    }

    public List<Address> getAddresses() {
        return addresses;
    }
}
