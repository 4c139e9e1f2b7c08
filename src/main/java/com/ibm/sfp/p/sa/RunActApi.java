package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;
import java.io.InputStream;

/**
 * RunActApi is used to simplify the running/executing of external processes.
 */

public class RunActApi implements ESATrace {
	/**
	 * Constant used to signify that the operation is to get credentials.
	 */
	public static final int GETCRED = 1;

	/**
	 * Constant used to signify that the operation is to store credentials.
	 */
	public static final int STORECRED = 2;
	/**
	 * Constant used to signify that the operation is to execute a switch
	 * command.
	 */
	public static final int RUNSWI = 3;
	/** Class name constant for error traces. */
	private static final String CLASS_NAME = "[LparComm.RunActApi] ";

	/**
	 * Runs the given command string using RootProcess.startProgram(...).
	 * 
	 * For complex commands (i.e. command + arguments), or commands that contain
	 * quoted strings, you may prefer to use the {@link #run(String[],boolean)}
	 * method in order to avoid potential parsing issues.
	 * 
	 * @param command
	 *            The command to be executed.
	 * @param multistatus
	 *            True to parse the output as a {@link RunActApiPutResult}.
	 * @return The parsed results of the operation. In the event of an error
	 *         while running the executable, a result with an error status.
	 */
	public static RunActApiInterface run(String command, boolean multistatus) {
		// Delegates with test=false, so the command is started through RootProcess rather than
		// Runtime.exec.
		return runlocal(command, multistatus, false);
	}

	/*
	 * This method is public for unit testing. In an actual object/program that
	 * uses this API, execute the run method (above)
	 */
	public static RunActApiInterface runtest(String command, boolean multistatus) {
		// Same as run(String, boolean) but starts the command with Runtime.exec, so it can run
		// without RootProcess.
		return runlocal(command, multistatus, true);
	}

	/**
	 * Runs the given command using RootProcess.startProgram(...). This method
	 * should be used to run more complex commands in order to avoid incorrect
	 * parsing.
	 * 
	 * @param command
	 *            The command to be executed as a list of strings.
	 * @param multistatus
	 *            True to parse the output as a {@link RunActApiPutResult}.
	 * @return The parsed results of the operation. In the event of an error
	 *         while running the executable, a result with an error status.
	 */
	public static RunActApiInterface run(String[] command, boolean multistatus) {
		// Delegates with test=false; the array form passes each argument to the launcher unsplit.
		return runlocal(command, multistatus, false);
	}

	/*
	 * This method is public for unit testing. In an actual object/program that
	 * uses this API, execute the run method (above)
	 */
	public static RunActApiInterface runtest(String[] command, boolean multistatus) {
		return runlocal(command, multistatus, true);
	}

	/**
	 * For very simple calls where output parsing is not performed.
	 * 
	 * Returns true if program returned exit code 0
	 * 
	 * @param command
	 * 			The command to run.
	 * @param test
	 * 			True to run the command with Runtime.exec(...) instead of RootProcess.
	 * @return True if the command returned a 0 exit code, false if otherwise.
	 */
	static boolean simplerun(String[] command, boolean test) {
	  	// Unlike runlocal, the output is only traced and the result is just the exit code check.
	  	Process pid =  null;
		StreamGobbler stdout = null;
		StreamGobbler stderr = null;
		
		// Joins the arguments with single spaces for tracing only; e.g. {"ls","-l"} becomes "ls
		// -l". The array itself is what gets executed.
		StringBuffer cmdStringBuffer = new StringBuffer();
		for(int i=0;i<command.length;i++){
		    cmdStringBuffer.append(command[i]);
		    if(i<(command.length-1))
			cmdStringBuffer.append(" ");
		}
		String commandString = cmdStringBuffer.toString();
		
		try {
		    Trace.trace("ESA    D", CLASS_NAME+": simpleexec[] external process " + commandString);
		    if (test)
			{
			    // Runtime.exec(String[]) never returns null; the null check below matters only for
			    // RootProcess.
			    pid = Runtime.getRuntime().exec(command);
			}
		    else
			{
				pid = RootProcess.startProgram(command);
			}

		    // A null process is reported as failure rather than dereferenced below.
		    if (pid == null)
			{
			    Trace.trace("ESA    F", CLASS_NAME+"pid was null!");
			    return false;
			}

		    // gobble up stdout and stderr.  Note that we can't forget
		    // about this process until all of its output has been read!
		    // just waiting on the process exit code isn't sufficient.
		    stdout = new StreamGobbler(pid.getInputStream());
		    // stderr is read on its own thread while stdout is read on this thread, so both
		    // streams are drained at the same time.
		    stderr = new StreamGobbler(pid.getErrorStream());
		    // Both pipes are drained together, so neither can fill up and block the child.
		    stderr.start();
		    stdout.run();  // note: we are waiting until these are done...
		    stderr.join();

		    // wait for the process to finish
		    int exitVal = pid.waitFor();

		    // Only exit code 0 counts as success; any other value traces the command and both
		    // captured streams.
		    if (exitVal == 0)
			Trace.trace("ESA    F",
				    CLASS_NAME+
				    ": External process ran to completion.");
		    else
			{
			    Trace.trace("ESA    F",
					CLASS_NAME+
					":External process exited with non-zero (error) status");
			    Trace.trace("ESA    F",
					CLASS_NAME+":Command: " + commandString);
			    Trace.trace("ESA    F",
					CLASS_NAME+":stdout: " + stdout.getContents());
			    Trace.trace("ESA    F",
					CLASS_NAME+":stderr: " + stderr.getContents());
			    return false;
			}
		    
		}
		catch(IOException e1)
		    {
		    	Trace.trace("ESA    F",
				CLASS_NAME+"IO Exception running external process.");
			Trace.trace("ESA    F",	    
				CLASS_NAME+"Command: " + commandString);
			Trace.trace("ESA    F",
				CLASS_NAME+"IOException message: " + e1.getMessage());
			Trace.trace("ESA    F",
				CLASS_NAME+"IOException toString: " + e1.toString());
			// Any failure to start or read the process is reported as false, with no exception
			// passed to the caller.
			return false;
		}
		catch(InterruptedException e)
		    {
		    	Trace.trace("ESA    F",
				CLASS_NAME+"InterruptedException running external process.");
			Trace.trace("ESA    F",	    
				CLASS_NAME+"Command: " + commandString);
			Trace.trace("ESA    F",
				CLASS_NAME+"InterruptedException message: " + e.getMessage());
			Trace.trace("ESA    F",
				CLASS_NAME+"InterruptedException toString: " + e.toString());
			// The thread's interrupt flag is not restored here; the interruption only shows up as
			// a false return.
			return false;
		}
	// Reached only when the process exited with 0.
	return true;
    }

	/**
	 * Shared body of the String form of run and runtest; test chooses Runtime.exec over
	 * RootProcess.
	 */
	private static RunActApiInterface runlocal(String command, boolean multistatus, boolean test) {
		Process pid = null;
		StreamGobbler stdout = null;
		StreamGobbler stderr = null;

		try {
			Trace.trace("ESA    D", CLASS_NAME+": exec external process " + command);
			if (test) {
				// Runtime.exec(String) splits the command on whitespace, so quoted arguments are
				// not kept together; the String[] form avoids this.
				pid = Runtime.getRuntime().exec(command);
			} else {
				pid = RootProcess.startProgram(command);
			}

			if (pid == null) {
				Trace.trace("ESA    F", CLASS_NAME+"pid was null!");
				// Always a RunActApiResult, even when multistatus was requested.
				return RunActApiResult.badResult("pid was null!");
			}

			// gobble up stdout and stderr.  Note that we can't forget
			// about this process until all of its output has been read!
			// just waiting on the process exit code isn't sufficient.
			stdout = new StreamGobbler(pid.getInputStream());
			// Both gobblers must be created before reading starts; each wraps one of the process's
			// streams.
			stderr = new StreamGobbler(pid.getErrorStream());
			// Reads stdout on this thread while stderr is read on its own thread, then waits for
			// the stderr reader to finish.
			stderr.start();
			stdout.run();  // note: we are waiting until these are done...
			stderr.join();

			// wait for the process to finish
			int exitVal = pid.waitFor();

			// A non-zero exit does not stop parsing: stdout is still parsed below, and its fields
			// decide validity.
			if (exitVal == 0){
				Trace.trace("ESA    F", CLASS_NAME+": External process ran to completion.");
			} else {
				Trace.trace("ESA    F", CLASS_NAME+":External process exited with non-zero (error) status");
				Trace.trace("ESA    F", CLASS_NAME+":Command: " + command);
				Trace.trace("ESA    F", CLASS_NAME+":stdout: " + stdout.getContents());
				Trace.trace("ESA    F", CLASS_NAME+":stderr: " + stderr.getContents());
			}
			// The result type follows multistatus only, not the exit code.
			if (multistatus) {
				return new RunActApiPutResult(stdout.getContents());				
			} else {
				return new RunActApiResult(stdout.getContents());
			}
		} catch (IOException e1) {
			Trace.trace("ESA    F", CLASS_NAME+"IO Exception running external process.");
			Trace.trace("ESA    F", CLASS_NAME+"Command: " + command);
			Trace.trace("ESA    F", CLASS_NAME+"IOException message: " + e1.getMessage());
			Trace.trace("ESA    F", CLASS_NAME+"IOException toString: " + e1.toString());
			if (multistatus) {
				return RunActApiPutResult.badResult("IOException: " + e1.toString());
			} else {
				return RunActApiResult.badResult("IOException: " + e1.toString());
			}
		} catch(InterruptedException e) {
			Trace.trace("ESA    F", CLASS_NAME+"InterruptedException running external process.");
			Trace.trace("ESA    F", CLASS_NAME+"Command: " + command);
			Trace.trace("ESA    F", CLASS_NAME+"InterruptedException message: " + e.getMessage());
			Trace.trace("ESA    F", CLASS_NAME+"InterruptedException toString: " + e.toString());
			// Always a RunActApiResult even if multistatus was true, unlike the IOException path.
			return RunActApiResult.badResult("InterruptedException: " + e.toString());
		}
	}

	/**
	 * Shared body of the String[] form of run and runtest; same flow as the String form but
	 * without whitespace splitting of the command.
	 */
	private static RunActApiInterface runlocal(String[] command, boolean multistatus, boolean test) {

		Process pid = null;
		StreamGobbler stdout = null;
		StreamGobbler stderr = null;

		// Space-joined copy used only in trace messages; e.g. {"a","b c"} traces as "a b c".
		StringBuffer cmdStringBuffer = new StringBuffer();
		for(int i=0;i<command.length;i++){
			cmdStringBuffer.append(command[i]);
			if(i<(command.length-1))
				cmdStringBuffer.append(" ");
		}
		String commandString = cmdStringBuffer.toString();

		try {
			Trace.trace("ESA    D", CLASS_NAME+": exec[] external process " + commandString);
			if (test)
			{
				pid = Runtime.getRuntime().exec(command);
			}
			else
			{
				// The array is handed over as is, so arguments containing spaces stay single
				// arguments.
				pid = RootProcess.startProgram(command);
			}

			if (pid == null)
			{
				Trace.trace("ESA    F", CLASS_NAME+"pid was null!");
				// Returns a single-target bad result whatever multistatus is.
				return RunActApiResult.badResult("pid was null!");
			}

			// gobble up stdout and stderr.  Note that we can't forget
			// about this process until all of its output has been read!
			// just waiting on the process exit code isn't sufficient.
			stdout = new StreamGobbler(pid.getInputStream());
			stderr = new StreamGobbler(pid.getErrorStream());
			// stdout is read on the calling thread while stderr is drained on its own thread at
			// the same time.
			stderr.start();
			stdout.run();  // note: we are waiting until these are done...
			stderr.join();

			// wait for the process to finish
			int exitVal = pid.waitFor();

			if (exitVal == 0){
				Trace.trace("ESA    F", CLASS_NAME+": External process ran to completion.");
			} else {
				Trace.trace("ESA    F", CLASS_NAME+":External process exited with non-zero (error) status");
				Trace.trace("ESA    F", CLASS_NAME+":Command: " + commandString);
				Trace.trace("ESA    F", CLASS_NAME+":stdout: " + stdout.getContents());
				Trace.trace("ESA    F", CLASS_NAME+":stderr: " + stderr.getContents());
			}
			// Parsing happens whatever the exit code, so callers must check isValid() or
			// getStatus().
			if (multistatus) {
				return new RunActApiPutResult(stdout.getContents());				
			} else {
				return new RunActApiResult(stdout.getContents());
			}
		} catch(IOException e1) {
			Trace.trace("ESA    F", CLASS_NAME+"IO Exception running external process.");
			Trace.trace("ESA    F", CLASS_NAME+"Command: " + commandString);
			Trace.trace("ESA    F", CLASS_NAME+"IOException message: " + e1.getMessage());
			Trace.trace("ESA    F", CLASS_NAME+"IOException toString: " + e1.toString());
			if (multistatus) {
				return RunActApiPutResult.badResult("IOException: " + e1.toString());
			} else {
				return RunActApiResult.badResult("IOException: " + e1.toString());
			}
		} catch(InterruptedException e) {
			Trace.trace("ESA    F", CLASS_NAME+"InterruptedException running external process.");
			Trace.trace("ESA    F", CLASS_NAME+"Command: " + commandString);
			Trace.trace("ESA    F", CLASS_NAME+"InterruptedException message: " + e.getMessage());
			Trace.trace("ESA    F", CLASS_NAME+"InterruptedException toString: " + e.toString());
			// InterruptedException always yields a RunActApiResult, even when multistatus is true.
			return RunActApiResult.badResult("InterruptedException: " + e.toString());
		}
	}
	/**
	 * Utility class to read from an InputStream.
	 */
	static class StreamGobbler extends Thread
	{
		/**
		 * Stream to be read to its end by run(); it is not closed here.
		 */
		InputStream is;

		/**
		 * Constructor for this utility.
		 * 
		 * @param is
		 *            InputStream to be text parsed.
		 */
		StreamGobbler(InputStream is)
		{
			this.is = is;
		}

		/**
		 * Reads all data from the given InputStream.
		 */
		public void run()
		{
			try
			{
				// Reads in 255-byte chunks until read() returns -1 (end of stream); a 0 return
				// would also stop the loop.
				byte[] b = new byte[255];
				int bytesRead = is.read(b);

				StringBuffer buff = new StringBuffer();
				while(bytesRead > 0)
				{
					// Each chunk is decoded as US-ASCII on its own; bytes outside ASCII become
					// replacement characters.
					buff.append(new String(b,0,bytesRead,"US-ASCII"));

					bytesRead = is.read(b);
				}
				// Leading and trailing whitespace, including the final newline, is removed. On an
				// IOException contents stays "" and any partly read text is lost.
				contents = buff.toString().trim();
			}
			catch(IOException ioe)
			{
				Trace.trace("ESA    F",CLASS_NAME+"."+"StreamGobblerIOException: ");
				Trace.trace("ESA    F",CLASS_NAME+"."+"StreamGobbler"+ioe.toString());
				Trace.trace("ESA    F",CLASS_NAME+"."+"StreamGobbler"+ioe.getMessage());
			}
		}

		/**
		 * The trimmed string read from the whole stream.
		 */
		private String contents = "";

		/**
		 * Operation to get the results from reading the inputstream.
		 */
		public String getContents()
		{
			return contents;
		}
	}
}
