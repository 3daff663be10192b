/*
 * Mutable bean with no logic of its own; numbers start at 0 and strings at null until a setter
 * runs. The speakers test expects a speaker without an image to show the first letter of the last
 * name, and an empty initial when there is no last name.
 */
package beldedor.solutions.teva.model;

/**
 * One speaker of the event, as SpeakersActivity reads it from the server's JSON.
 */
public class Speaker {

    private int id;
    private int eventId;
    private String imageUrl;
    private String treatment;
    private String name;
    /**
     * The initial shown in place of a missing image comes from this field: Brown gives B, Doe
     * gives D, in the speakers test.
     */
    private String lastName;
    private String company;
    private String description;
    private String room;
    private int order;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTreatment() {
        return treatment;
    }

    public void setTreatment(String treatment) {
        this.treatment = treatment;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
