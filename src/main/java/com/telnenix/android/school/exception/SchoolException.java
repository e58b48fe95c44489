package com.telnenix.android.school.exception;

/**
 * 
 * <p>
 * Title: SchoolException
 * </p>
 * <p>
 * Description: 自定义异常类,该异常类为所有本地异常的父类,<br>
 * </P>
 * <p>
 * 自定义的异常类使用int类型作为异常类型ID,<br>
 * 如果今后有特殊处理的方法加入,<br>
 * 请在该类中增加相关的"枚举"变量, <br>
 * 并且在自己的异常类中"@Override"函数:<br>
 * public int getExceptionType();<br>
 * </P>
 */
public class SchoolException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Type codes are plain ints returned by getExceptionType, so each value must stay distinct.
     * NO_ERROR is -1; the others start at 0.
     */
    public static final int UNSPECIFIED_EXCEPTION = 0;

    public static final int AUTHENTICATION_FAILED = 1;

    public static final int NULL_PARAMETER = 2;

    public static final int IO_ERROR = 3;
    
    /* 令牌(VERTIFYCODE)过期 */
    public static final int TOKEN_EXPIRES = 4;

    // No Error
    public static final int NO_ERROR = -1;

    /**
     * For non-specified exceptions
     */
    public SchoolException(String mesg, Throwable cause) {
        // The type is always UNSPECIFIED_EXCEPTION.
        this(UNSPECIFIED_EXCEPTION, mesg, cause);
    }

    /**
     * return APP layer exception type:
     * <p>
     * UNSPECIFIED_EXCEPTION<br>
     * AUTHENTICATION_FAILED<br>
     * NULL_PARAMETER<br>
     * IO_ERROR<br>
     * <p>
     */
    public int getExceptionType() {
        return mExceptionType;
    }

    /**
     * Keeps the cause, and the exception data is always null on this path.
     */
    public SchoolException(int exceptionType, String mesg,
            Throwable cause) {
        super(mesg, cause);
        mExceptionType = exceptionType;
        mExceptionData = null;
    }

    /**
     * For no-message exceptions
     * 
     * @param exceptionType
     */
    public SchoolException(int exceptionType) {
        this(exceptionType, null, null);
    }

    /**
     * 有异常类型，无异常数据
     * 
     * @param mesg
     */
    public SchoolException(String mesg) {
        this(UNSPECIFIED_EXCEPTION, mesg, null);
    }

    /**
     * 有异常类型，无异常数据
     * 
     * @param exceptionType
     * @param mesg
     */
    public SchoolException(int exceptionType, String mesg) {
        this(exceptionType, mesg, null);
    }

    /**
     * 异常类型，异常数据，无异常实例
     * 
     * @param exceptionType
     * @param mesg
     * @param exceptionData
     */
    public SchoolException(int exceptionType, String mesg, Object exceptionData) {
        // With an int, a String and a literal null, Java picks the Throwable constructor, not this
        // one, because Throwable is more specific than Object. This constructor takes no cause and
        // keeps exceptionData for getExceptionData.
        super(mesg);
        mExceptionType = exceptionType;
        mExceptionData = exceptionData;
    }

    /** 自定义异常类型 */
    protected int mExceptionType;

    /** 需要在异常捕获时对数据进行相关处理,需要得到"自定义"异常返回的相关数据或者实例 */
    protected Object mExceptionData;
    
    public Object getExceptionData() {
    	return mExceptionData;
    }

}
