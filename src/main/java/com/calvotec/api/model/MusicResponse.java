/*
 * Gson target for the api/musics reply: the music list, which starts out empty, and the user
 * object returned with it.
 */
package com.calvotec.api.model;

import com.calvotec.entity.Music;
import com.calvotec.entity.User;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MusicResponse implements Serializable {
    private List<Music> musics = new ArrayList<>();
    private User user;

    public List<Music> getMusics() { return musics; }
    public User getUser() { return user; }
    public void setUser(User user) { this.user = user; }
}
