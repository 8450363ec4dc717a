/*
 * Plain data holder for an account response in three nested levels: a result string and three
 * identifier and token strings at the top, a MessageBean with a return message and numeric return
 * code, and a ContentBean with money figures and task counts. Every level has an all-fields
 * constructor and a getter and setter per field, with no checks or conversion, so nulls and any
 * values pass through as given.
 */
package com.torsarix.spreaditapp.bean;

public class AccountInfor {
    /**
     * This nested MessageBean is a different type from the top-level bean.MessageBean in the same
     * package; inside this class the simple name refers to the nested one.
     */
    private MessageBean message;
    private String result;
    /**
     * Upper-case field names are kept as they are, and the accessors repeat them, such as
     * getVIEW_ID.
     */
    private String VIEW_ID;
    private String DYNAMIC_TOKEN;
    private String STATIC_TOKEN;

    /**
     * No default constructor is declared, so every instance is built with all five values, any of
     * which may be null.
     */
    public AccountInfor(MessageBean message, String result, String VIEW_ID, String DYNAMIC_TOKEN, String STATIC_TOKEN) {
        this.message = message;
        this.result = result;
        this.VIEW_ID = VIEW_ID;
        this.DYNAMIC_TOKEN = DYNAMIC_TOKEN;
        this.STATIC_TOKEN = STATIC_TOKEN;
    }

    public String getDYNAMIC_TOKEN() {
        return DYNAMIC_TOKEN;
    }

    public MessageBean getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    public String getSTATIC_TOKEN() {
        return STATIC_TOKEN;
    }

    public String getVIEW_ID() {
        return VIEW_ID;
    }

    public void setDYNAMIC_TOKEN(String DYNAMIC_TOKEN) {
        this.DYNAMIC_TOKEN = DYNAMIC_TOKEN;
    }

    public void setMessage(MessageBean message) {
        this.message = message;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSTATIC_TOKEN(String STATIC_TOKEN) {
        this.STATIC_TOKEN = STATIC_TOKEN;
    }

    public void setVIEW_ID(String VIEW_ID) {
        this.VIEW_ID = VIEW_ID;
    }

    /**
     * Static, so it can be built without an enclosing AccountInfor.
     */
    public static class MessageBean {
        private String rtnMsg;
        /**
         * Numeric return code, unlike the top-level result, which is a string.
         */
        private int rtnCode;
        /**
         * Nothing prevents null here, so a chain such as getMessage().getContent().getBalance()
         * can throw.
         */
        private ContentBean content;

        public MessageBean(String rtnMsg, int rtnCode, ContentBean content) {
            this.rtnMsg = rtnMsg;
            this.rtnCode = rtnCode;
            this.content = content;
        }

        public ContentBean getContent() {
            return content;
        }

        public int getRtnCode() {
            return rtnCode;
        }

        public String getRtnMsg() {
            return rtnMsg;
        }

        public void setContent(ContentBean content) {
            this.content = content;
        }

        public void setRtnCode(int rtnCode) {
            this.rtnCode = rtnCode;
        }

        public void setRtnMsg(String rtnMsg) {
            this.rtnMsg = rtnMsg;
        }

        public static class ContentBean {
            /**
             * The four amounts are doubles and the two task counts ints; cardId is the only string
             * at this level.
             */
            private double balance;
            private double baseRate;
            private double moneyTotal;
            private double withdrawal;
            /**
             * Nothing here keeps completeTask at or below taskTotal.
             */
            private int taskTotal;
            private int completeTask;
            private String cardId;

            public ContentBean(double balance, double baseRate, double moneyTotal, double withdrawal, int taskTotal, int completeTask, String cardId) {
                this.balance = balance;
                this.baseRate = baseRate;
                this.moneyTotal = moneyTotal;
                this.withdrawal = withdrawal;
                this.taskTotal = taskTotal;
                this.completeTask = completeTask;
                this.cardId = cardId;
            }

            public double getBalance() {
                return balance;
            }

            public double getBaseRate() {
                return baseRate;
            }

            public String getCardId() {
                return cardId;
            }

            public int getCompleteTask() {
                return completeTask;
            }

            public double getMoneyTotal() {
                return moneyTotal;
            }

            public int getTaskTotal() {
                return taskTotal;
            }

            public double getWithdrawal() {
                return withdrawal;
            }

            public void setBalance(double balance) {
                this.balance = balance;
            }

            public void setBaseRate(double baseRate) {
                this.baseRate = baseRate;
            }

            public void setCardId(String cardId) {
                this.cardId = cardId;
            }

            public void setCompleteTask(int completeTask) {
                this.completeTask = completeTask;
            }

            public void setMoneyTotal(double moneyTotal) {
                this.moneyTotal = moneyTotal;
            }

            public void setTaskTotal(int taskTotal) {
                this.taskTotal = taskTotal;
            }

            public void setWithdrawal(double withdrawal) {
                this.withdrawal = withdrawal;
            }
        }
    }
}
