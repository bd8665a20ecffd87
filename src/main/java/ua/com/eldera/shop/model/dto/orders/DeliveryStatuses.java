package ua.com.eldera.shop.model.dto.orders;

import java.io.Serializable;
import java.util.List;

/** One day of a parcel's delivery history: the day and the statuses it passed that day. */
public class DeliveryStatuses implements Serializable {

    public String day;
    public List<Children> children;

    /** One status of the day: when and where the parcel was, and what happened. */
    public static class Children implements Serializable {
        public String time;
        public String status;
        public String city;
        public String country;

        public String getTime() {
            return time;
        }

        public String getStatus() {
            return status;
        }

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }
    }
}
