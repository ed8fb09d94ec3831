/*
 * Holds fixed Huawei app, CP and key values as interface fields, which Java makes public, static
 * and final, so any code can read them without an instance.
 */
package cn.fentavik.huawei;

public interface IEvnValues {
    String appId = "YOUR_HUAWEI_APP_ID";
    String cpId = "YOUR_HUAWEI_CP_ID";

    /**
     * Keys come in private and public pairs, one pair for the game and one for payment.
     */
    String game_priv_key = "YOUR_GAME_PRIVATE_KEY";
    String game_public_key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCbx3hi/le0ilW4y6K3ZEmAHhi8k7EPugsAYo4n+aa78IxA4ZltAtbpHfYfkVoyPNLNoCESN6FWZaATfQ3YkrwsgcZZQODo70ZkOiYO32bnpYF9s/YF8Atr+OSXEplOqX1ik3mC1KqDLbMV2UhsKVIN3vnjUn2ylZHRekg7Hi2RNwIDAQAB";
    String pay_priv_key = "YOUR_PAY_PRIVATE_KEY";
    String pay_pub_key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA7jnngTf4axRf2w/SCJwgFw3Ud/6vUSt5e6sk6UeyF43TXrFrLVwk5ibV73Afu610lcrZfEkW5jwGtT3FjWHvxUaUPJ8YMYBFLEi4O52JihTV/LozNKW8VhcGh53RTSseVERCdOKOc2//OtyRjO1YQ/YqFvfs15TcWcwJQeKuTJcm+TJYB3d/uCyU2vEB87QL+J4q0IhKouKqBcqCcjC6Y8oaF27PHBHR0rLnNGGSG50G4P9W/cGSJNt1Mn9Nt9i9sXFRusICWIvenSCoahSmVkF3grHzzyq976L/2JTGLCZBNnJcgmZRCKXiRed5JiIZn6KP2XVfK7921lunkhaKEwIDAQAB";
}
