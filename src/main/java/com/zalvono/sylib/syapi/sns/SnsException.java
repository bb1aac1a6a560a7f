/*
 * Checked exception for the pairing flow that records a failure kind and, for web API transport
 * errors, the exception that caused it. All constructors are private, so instances come only from
 * the static factory methods.
 */
package com.zalvono.sylib.syapi.sns;

public class SnsException extends Exception {
	private Type mType;
	private Exception mException;

	/**
	 * With no kind given, the kind defaults to Unknown.
	 */
	private SnsException(){
		this(Type.Unknown);
	}

	private SnsException(Type type){
		this.mType = type;
	}

	private SnsException(Type type ,Exception e){
		this.mType = type;
		this.mException = e;
	}
	
	public static SnsException generateInstance_NoToken(){ return new SnsException(Type.NoToken); }
	public static SnsException generateInstance_NoTargetId() { return new SnsException(Type.NoTargetId); }
	public static SnsException generateInstance_NoSnsClient() { return new SnsException(Type.NoSnsClient); }
	/**
	 * The transport exception is kept in mException; the superclass cause is left unset.
	 */
	public static SnsException generateInstance_ErrorInDoWebApi(Exception e){ return new SnsException(Type.ErrorInDoWebApi , e); }
	public static SnsException generateInstance_ErrorInResult(){ return new SnsException(Type.ErrorInDoWebApi); }

	enum Type{
		Unknown,
		NoToken,
		NoTargetId,
		NoSnsClient,
		ErrorInDoWebApi,
		ErrorInResult
	}
	

}
