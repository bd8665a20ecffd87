/*
 * Pairs a service id with its display name. Instances have no setters after construction and
 * compare by id alone.
 */
package ua.com.eldera.shop.model;

public class ServiceLocal {

    private int serviceId;
    private String serviceName;

    public ServiceLocal(int serviceId, String serviceName) {
        this.serviceId = serviceId;
        this.serviceName = serviceName;
    }

    public int getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    /**
     * Only serviceId decides equality, so two objects with the same id but different names are
     * equal; hashCode returns that id to stay consistent with this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ServiceLocal that = (ServiceLocal) o;
        if (serviceId != that.serviceId) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return serviceId;
    }

}
