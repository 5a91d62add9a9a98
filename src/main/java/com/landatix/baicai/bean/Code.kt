package com.landatix.baicai.bean

/**
 * Lookups by server status must match value, not ordinal; declaration order carries no meaning.
 */
enum class Code(val value: Int) {
    CODE_OK(1001),//成功
    CODE_SERVER_EXCEPTION(5001),//后端异常
    CODE_ARGS_WRONG(4001),//参数错误
    CODE_TOKEN_WRONG(4002),//授权错误
    CODE_NO_BIND_PHONE(4003),//没有绑定手机号
    CODE_NO_BIND_SUPER(4004),//没有上级
    CODE_NO_AUTH(4005),//没有授权
}
