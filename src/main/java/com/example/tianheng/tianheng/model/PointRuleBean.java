/*
 * Carries a points history reply: a status code, a message and a list of entries, each with a rule
 * id, a time and a nested rule holding a name and an integral amount. The rule object is a
 * separate level, so an entry's rule may be null.
 */
package com.example.tianheng.tianheng.model;

import java.util.List;

/**
 * The points earned or exchanged, each with its rule.
 */
public class PointRuleBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String ruleId;
        private String createTime;
        private RuleBean rule;

        public String getRuleId() {
            return ruleId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public RuleBean getRule() {
            return rule;
        }

        public static class RuleBean {
            private String ruleName;
            private int integral;

            public String getRuleName() {
                return ruleName;
            }

            public int getIntegral() {
                return integral;
            }
        }
    }
}
