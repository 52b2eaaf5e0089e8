/*
 * Describes the people of a showroom: a total, an invite URL, the owner and the member list. The
 * owner has a name and an is_self flag, and each member has an id, a name and a can_del flag.
 * Every field is read-only, and total is stored apart from members, so the two are not kept in
 * step here.
 */
package com.solreren.az.bean;

import java.util.List;

public class ShowroomFriendBean {

    private int total;
    private String invite_showroom_url;
    private OwnerBean owner;
    private List<MemberBean> members;

    public int getTotal() {
        return total;
    }

    public String getInvite_showroom_url() {
        return invite_showroom_url;
    }

    public OwnerBean getOwner() {
        return owner;
    }

    public List<MemberBean> getMembers() {
        return members;
    }

    public static class OwnerBean {

        private String friend_name;
        private boolean is_self;

        public String getFriend_name() {
            return friend_name;
        }

        public boolean isIs_self() {
            return is_self;
        }
    }

    public static class MemberBean {

        private String friend_id;
        private String friend_name;
        private boolean can_del;

        public String getFriend_id() {
            return friend_id;
        }

        public String getFriend_name() {
            return friend_name;
        }

        public boolean isCan_del() {
            return can_del;
        }
    }
}
