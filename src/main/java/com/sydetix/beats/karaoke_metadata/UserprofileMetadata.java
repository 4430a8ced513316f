/*
 * Holds one user's profile values as strings, shared app-wide through a lazily created static
 * instance. Callers reach it through getInstance(), which creates an empty object on first use,
 * and then read or write each field with plain getters and setters. setInstance replaces the
 * shared object; after setInstance(null), the next getInstance() builds a fresh one with every
 * field null.
 */
package com.sydetix.beats.karaoke_metadata;

//----------------------  C L A S S  ---------------------- //
// Instance for Pass User Details as Static Encapsulation //
//-----------------------   Starts --------------------------//

public class UserprofileMetadata
{
    /**
     * Public, so code may read or assign it directly and skip getInstance()'s lazy creation; a
     * direct read before the first getInstance() call sees null.
     */
    public static UserprofileMetadata instance= null;
    /**
     * Every field starts null until its setter runs. Counts such as follower or post numbers are
     * kept as strings exactly as given; nothing here parses or checks them.
     */
    private String user_id=null;
    private String user_mobile=null;
    private String user_image=null;
    private String user_follow=null;
    private String user_follower=null;
    private String user_following=null;
    private String user_post=null;
    private String user_subscribed=null;
    private String user_name=null;
    private String user_notification=null;


    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_notification() {
        return user_notification;
    }

    /**
     * Returns the same object on every call until setInstance swaps it out.
     */
    public static UserprofileMetadata getInstance() {
        if(instance == null) {
            instance = new UserprofileMetadata();
        }
        return instance;
    }

    public static void setInstance(UserprofileMetadata instance) {
        UserprofileMetadata.instance = instance;
    }

    public void setUser_notification(String user_notification) {
        this.user_notification = user_notification;
    }

    public String getUser_post() {
        return user_post;
    }

    public String getUser_subscribed() {
        return user_subscribed;
    }

    public void setUser_subscribed(String user_subscribed) {
        this.user_subscribed = user_subscribed;
    }

    public void setUser_post(String user_post) {
        this.user_post = user_post;
    }


    public String getUser_following() {
        return user_following;
    }

    public void setUser_following(String user_following) {
        this.user_following = user_following;
    }

    public String getUser_follower() {
        return user_follower;
    }

    public void setUser_follower(String user_follower) {
        this.user_follower = user_follower;
    }



    public String getUser_follow() {
        return user_follow;
    }

    public void setUser_follow(String user_follow) {
        this.user_follow = user_follow;
    }
    public String getUser_image() {
        return user_image;
    }

    public void setUser_image(String user_image) {
        this.user_image = user_image;
    }


    public String getUser_mobile() {
        return user_mobile;
    }

    public void setUser_mobile(String user_mobile) {
        this.user_mobile = user_mobile;
    }


    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

}
