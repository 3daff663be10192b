package beldedor.solutions.teva.model;

/**
 * The event the user has chosen. The screens here only send its id to the server.
 */
public class Evento {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
