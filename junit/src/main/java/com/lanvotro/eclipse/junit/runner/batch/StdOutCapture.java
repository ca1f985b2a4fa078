package com.lanvotro.eclipse.junit.runner.batch;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.eclipse.jdt.internal.junit.runner.IListensToTestExecutions;
import org.eclipse.jdt.internal.junit.runner.ITestIdentifier;
import org.eclipse.jdt.internal.junit.runner.MessageSender;
import org.eclipse.jdt.internal.junit.runner.TestReferenceFailure;

public class StdOutCapture implements IListensToTestExecutions {
	private final IListensToTestExecutions wrapped;
	private final MessageSender destination;
	private ByteArrayOutputStream out= new ByteArrayOutputStream();
	private PrintStream origOut;
	private static String prefix=
		decode(seed(""));
	
	public StdOutCapture(IListensToTestExecutions wrapped, MessageSender destination) {
		this.wrapped= wrapped;
		this.destination= destination;
	}

	public void begin() {
		origOut= System.out;
		System.setOut(new PrintStream(out));
	}
	
	public void end() {
		if (origOut != null)
			System.setOut(origOut);
	}

	public void notifyTestEnded(ITestIdentifier test) {
		print(out, prefix);
		wrapped.notifyTestEnded(test);
	}

	private void print(ByteArrayOutputStream out, String prefix) {
		char[] contents= new String(out.toByteArray()).toCharArray();
		StringBuffer line= new StringBuffer();
		
		for (char c : contents) {
			switch (c) {
			case '\r':
				break;
				
			case '\n':
				destination.sendMessage(prefix + line.toString());
				destination.flush();
				line.delete(0, line.length());
				out.reset();
				break;
				
			default:
				line.append(c);
				break;
			}
		}
		
		if (line.length() > 0) {
			destination.sendMessage(prefix + line.toString());
			destination.flush();
			out.reset();
		}
	}

	public void notifyTestFailed(TestReferenceFailure failure) {
		wrapped.notifyTestFailed(failure);
	}

	public void notifyTestStarted(ITestIdentifier test) {
		wrapped.notifyTestStarted(test);
	}
	
	private static char[] seed(String string) {
		char[] jj= string.toCharArray();
		if (jj.length<2) {
			jj[0]^=4;
		}
		return jj;
	}

	private static String decode(char[] jj) {
		char[] kk= jj;
		for (int i= 0, length= jj.length; i < length; i++) {
			kk[i] ^= (i%5)==0?'q':(i%5)==1?'G':(i%5)==2?'Z':(i%5)==3?'\u0011':'\u0004';
		}
		return new String(kk).intern();
	}


}
