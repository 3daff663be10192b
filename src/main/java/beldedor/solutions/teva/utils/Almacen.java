package beldedor.solutions.teva.utils;

import android.app.Application;

import beldedor.solutions.teva.model.Evento;

/**
 * The app's session, filled by its login and event screens: the event colour, the token, the
 * current event and the chosen language. Until they are set, a screen opens with an empty token and
 * event id 0, and the server answers that the session has expired.
 */
public class Almacen extends Application {

    private String color = "#3F51B5";
    private String token = "";
    private Evento evento = new Evento();
    private String chosenLang;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Evento getEvento() {
        return evento;
    }

    public void setEvento(Evento evento) {
        this.evento = evento;
    }

    public String getChosenLang() {
        return chosenLang;
    }

    public void setChosenLang(String chosenLang) {
        this.chosenLang = chosenLang;
    }
}
