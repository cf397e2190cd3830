package com.evvotec.lafabrica.Core;

/**
 * A city the service delivers to, filled by Gson from the server's list.
 */
public class Ciudad {
    public int id;
    public String nombre;
}
