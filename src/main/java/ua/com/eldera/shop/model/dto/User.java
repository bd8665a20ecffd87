package ua.com.eldera.shop.model.dto;

import java.util.List;

/** The signed-in shopper as the retail API's user info gives it: name, e-mail, phones and addresses. */
public class User {

    private int id;
    private String title;
    private String email;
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
}
