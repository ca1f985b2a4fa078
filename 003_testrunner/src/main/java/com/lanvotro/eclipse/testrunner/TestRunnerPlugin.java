package com.lanvotro.eclipse.testrunner;

import com.lanvotro.eclipse.core.util.PluginUtils;
import com.lanvotro.lib.NoObfuscation;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;

import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class TestRunnerPlugin extends AbstractUIPlugin implements IRegistryChangeListener, NoObfuscation
{
	public static final String ICONS_DIR = decodeString(toXorChars(""));
	public static final String PLUGIN_ID= decodeString(toXorChars(""));
	private static TestRunnerPlugin plugin;
	private HashSet launches= new HashSet(5);
	
    private static URL fgIconBaseURL;
    private static boolean isStopped;
    public static final String CLEAR_COVERAGE = decodeString(toXorChars(""));
    
    
	public TestRunnerPlugin() {
		super();
		try 
		{
			fgIconBaseURL= new URL(Platform.getBundle(PLUGIN_ID).getEntry(""), ICONS_DIR); //$NON-NLS-1$
		} catch (MalformedURLException e) 
		{
			log(e);
		}
		
		plugin= this;
	}
	
	public Shell getActiveWorkbenchShell() 
	{
		IWorkbenchWindow window= getActiveWorkbenchWindow();
		if (window == null)
		{
			return null;
		} else 
		{
			return window.getShell();
		}
	}
	
	/**
	 * Return the Active Workbench Window
	 * @return the Active Workbench Window
	 */
	public static IWorkbenchWindow getActiveWorkbenchWindow() 
	{
		IWorkbench workBench = getDefault().getWorkbench();
		if(workBench == null)
		{
			return null;
		}
		return workBench.getActiveWorkbenchWindow();
	}

	/**
	 * Return the Active Page of the 
	 * Active Workbench Window
	 * @return the Active Page of the 
	 * Active Workbench Window
	 */
	public static IWorkbenchPage getActivePage() 
	{
		IWorkbenchWindow window= getActiveWorkbenchWindow();
		if (window == null)
		{
			return null;
		} else 
		{
			return window.getActivePage();	
		}
	}

	public static void showError(Shell shell, Exception e, String title, 
		String msg) 
	{
		if (e != null)
		{
			TestRunnerPlugin.log(msg);
			TestRunnerPlugin.log(e);
		}
		if (shell != null)
		{
			MessageDialog.openError(shell, title, composeMsg(e, msg));
		}
	}
	
	private static String composeMsg(Exception e, String msg) {
		if (e == null && msg == null) 
		{
			msg = defaultMessage;
		} else if (e == null && msg != null) 
		{
			msg = msg; 
		} else if (e != null && msg == null) 
		{
			msg = e.getMessage();
		} else
		{
			msg= msg + "\n" + //$NON-NLS-1$
				e.getMessage(); 
		}
		return msg;
	}

    public static URL makeIconFileURL(String iconName) throws MalformedURLException {
    	if (fgIconBaseURL == null)
        {
            throw new MalformedURLException();
        }

        return new URL(fgIconBaseURL, iconName);
    }
	
	/**
	 * @see org.eclipse.core.runtime.Plugin#start(BundleContext)
	 */
	public void start(BundleContext context)  throws Exception
	{
		super.start(context);
		Platform.getExtensionRegistry().addRegistryChangeListener(this, PLUGIN_ID);
	}
	
	private boolean registered= false;
	private static String defaultMessage = decodeString(toXorChars(""));

	public void registerWithJUnitPlugin() 
	{
		if(!registered) 
		{
			registered= true;
		}
	}
	 
	/**
	 * @see org.eclipse.core.runtime.Plugin#stop(BundleContext)
	 */
	public void stop(BundleContext context)  throws Exception 
	{
		try {
			isStopped = true;
		} finally {
			super.stop(context);
		}
	}
	
	/**
	 * Derive a new font with the specified style for the given font.
	 */
	public static Font deriveFont(Font baseFont, int style) 
	{

		FontData[] old = baseFont.getFontData();
		FontData[] fdata = new FontData[old.length];

		for (int i = 0; i < old.length; i++) 
		{

			FontData o = old[i];

			FontData n = new FontData(o.getName(), o.getHeight(), style);

			fdata[i] = n;
		}

		return new Font(Display.getCurrent(), fdata);
	}
	
	/**
	 * Derive a new font with the specified style and size for the given font.
	 */
	public static Font deriveFont(Font baseFont, int style, int size) 
	{

		FontData[] old = baseFont.getFontData();
		FontData[] fdata = new FontData[old.length];

		for (int i = 0; i < old.length; i++) 
		{

			FontData o = old[i];

			FontData n = new FontData(o.getName(), size, style);

			fdata[i] = n;
		}

		return new Font(Display.getCurrent(), fdata);
	}
	
	/**
	 * Returns the shared instance.
	 */
	public static TestRunnerPlugin getDefault() 
	{
		return plugin;
	}

	public boolean isClearCoverageOn()
	{
		return getPreferenceStore().getBoolean(CLEAR_COVERAGE);
	}
	
	public void setClearCoverage(boolean clearCoverage)
	{
		getPreferenceStore().setDefault(CLEAR_COVERAGE, clearCoverage);
	}
	
	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	public void launchAdded(ILaunch build) 
	{
		launches.add(build);		
	}

	public void registryChanged(IRegistryChangeEvent event) 
	{
	}

	/**
	 * Create an image from the image file at the given
	 * plug-in relative path
	 * @param imgName the name of the image file
	 * @return an image
	 */
    public static Image createImage(String imgName) 
	{
        try 
		{
            ImageDescriptor id= ImageDescriptor.createFromURL(makeIconFileURL(imgName));
            return id.createImage();
        } catch (MalformedURLException e) 
		{
            return null;
        }
    }
    
    public static void log(Throwable t)
    {
    	PluginUtils.logExceptionInfo(t, PLUGIN_ID);
    }
    
    public static void log(IStatus s)
    {
    	getDefault().getLog().log(s);
    }
    
    public static void log(String msg, Throwable t)
    {
    	PluginUtils.log(msg, PLUGIN_ID);
        PluginUtils.logExceptionInfo(t, PLUGIN_ID);
    }
    
    public static void log(String msg)
    {
        PluginUtils.log(msg, PLUGIN_ID);
    }

		
	/**
	 * First step of decoding an encoded string constant.
	 */
	private static final char[] toXorChars(String msg)
	{
		char[] charArray = msg.toCharArray();
		if (charArray.length < 2)
		{
			charArray[0] = (char) (charArray[0] ^ 106);
		}
		return charArray;
	}

	/**
	 * Decodes the characters with a repeating xor mask.
	 */
	private static final String decodeString(char[] charArray)
	{
		char[] chars = charArray;
		for (int i = 0, len = chars.length; i < len; i++)
		{
			int xorMask = 0;
			switch (i % 5)
			{
				case 0:
					xorMask = 16;
					break;
				case 3:
				case 1:
					xorMask = 13;
					break;
				case 2 :
					xorMask = 100;
					break;
				default:
					xorMask = 106;
			}
			chars[i] = (char) (chars[i] ^ xorMask);
		}
		return new String(chars).intern();
	}

	public static boolean isStopped()
    {
        return isStopped;
    }
    
    public static void asyncExecuteOnEventQueue(Runnable label) {
		if (Display.getDefault().getThread() == Thread.currentThread())
		{
			label.run();
		} else {
			Display.getDefault().asyncExec(label);
		}
	}
}
