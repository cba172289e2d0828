package app.todo.model;

/** A writable calendar of the device: its id, display name and owning account. */
public class CalendarAccount {
    /**
     * long, like the row ids of the platform calendar provider.
     */
    private long id;
    private String name;
    private String accountName;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getAccountName() { return accountName; }
    public void setAccountName(String accountName) { this.accountName = accountName; }
}
