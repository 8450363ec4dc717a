/*
 * Carries invite data: an invite code, URL and reward, a count of invitations, and a list of
 * InvitationsBean entries. Every value is plain state, filled by setters and read by getters. The
 * nested bean is static, so entries can be built without a Share instance.
 */
package com.torsarix.spreaditapp.bean.share;

import com.torsarix.spreaditapp.network.base.RootRsp;

import java.io.Serializable;
import java.util.List;

public class Share extends RootRsp {

        /**
         * The getter returns this same list object, so changes made through its result show up
         * here.
         */
        private List<InvitationsBean> invitations;
        private String inviteCode;
        private String inviteUrl;
        private String inviteReward;

        public List<InvitationsBean> getInvitations() {
            return invitations;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public String getInviteReward() {
            return inviteReward;
        }

        public String getInviteUrl() {
            return inviteUrl;
        }

        /**
         * numberOfInvitations is text, not an int, and is set separately from the list, so nothing
         * keeps it equal to the size of invitations.
         */
        public String getNumberOfInvitations() {
            return numberOfInvitations;
        }

        private String numberOfInvitations;

        public void setInvitations(List<InvitationsBean> invitations) {
            this.invitations = invitations;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        public void setInviteReward(String inviteReward) {
            this.inviteReward = inviteReward;
        }

        public void setInviteUrl(String inviteUrl) {
            this.inviteUrl = inviteUrl;
        }

        public void setNumberOfInvitations(String numberOfInvitations) {
            this.numberOfInvitations = numberOfInvitations;
        }

        /**
         * A static nested type, so code can create it with new Share.InvitationsBean(...) without
         * an outer object. It is Serializable and holds only String fields.
         */
        public static class InvitationsBean implements Serializable {
            private String seedId;

            private String facebookName;
            private String instagramName;
            private String name;
            private String avatar;

            /**
             * Leaves every field null until the setters fill them.
             */
            public InvitationsBean() {
            }

            public String getSeedId() {
                return seedId;
            }

            public void setSeedId(String seedId) {
                this.seedId = seedId;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getFacebookName() {
                return facebookName;
            }

            public String getInstagramName() {
                return instagramName;
            }

            public String getName() {
                return name;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setFacebookName(String facebookName) {
                this.facebookName = facebookName;
            }

            public void setInstagramName(String instagramName) {
                this.instagramName = instagramName;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * Does not set seedId, which stays null until setSeedId runs. The argument order puts
             * name first and facebookName last, unlike the field order.
             */
            public InvitationsBean(String name, String avatar, String instagramName, String facebookName) {
                this.name = name;
                this.avatar = avatar;
                this.instagramName = instagramName;
                this.facebookName = facebookName;
            }
        }
}
