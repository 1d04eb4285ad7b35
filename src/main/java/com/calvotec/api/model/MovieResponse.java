/*
 * Gson target for the api/movies reply: the movie list, which starts out empty, and the user
 * object sent with it.
 */
package com.calvotec.api.model;

import com.calvotec.entity.Movie;
import com.calvotec.entity.User;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MovieResponse implements Serializable {
    private List<Movie> movies = new ArrayList<>();
    private User user;

    public List<Movie> getMovies() { return movies; }
    public User getUser() { return user; }
    public void setUser(User user) { this.user = user; }
}
