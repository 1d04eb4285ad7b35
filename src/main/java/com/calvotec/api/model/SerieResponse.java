/*
 * Gson target for the api/series reply: the series list, which starts out empty, and the
 * accompanying user.
 */
package com.calvotec.api.model;

import com.calvotec.entity.Serie;
import com.calvotec.entity.User;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SerieResponse implements Serializable {
    private List<Serie> series = new ArrayList<>();
    private User user;

    public List<Serie> getSeries() { return series; }
    public User getUser() { return user; }
    public void setUser(User user) { this.user = user; }
}
