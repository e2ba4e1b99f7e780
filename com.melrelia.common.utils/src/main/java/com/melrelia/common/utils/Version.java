/*
 * Holds a four-part version number (major, minor, service, build) that defaults to 1.0.0 with an
 * empty build. It can be filled from a dot-separated string, formatted back to text and copied
 * into a separate instance. The three numeric parts are ints, while build is kept as free text.
 */
package com.melrelia.common.utils;

import java.io.Serializable;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Version implements Serializable {

	private static final long serialVersionUID = -6981867829480520697L;

	private static final Logger LOGGER = LoggerFactory.getLogger(Version.class);

	private int major = 1;
	private int minor = 0;
	private int service = 0;
	
	/**
	 * Empty by default, so toString() on a default instance gives "1.0.0." with a trailing dot.
	 */
	private String build = "";
	
    public Version() {
    }
   

    public Version(String version) {
        setVersionAsString(version);
    }
    
    public Version(int major, int minor, int service, String build) {
        this.major = major;
        this.minor = minor;
        this.service = service;
        this.build = build;
    }
    
    public int getMajor() {
        return major;
    }
    
    public void setMajor(int major) {
        this.major = major;
    }
    
    public int getMinor() {
        return minor;
    }
    
    public void setMinor(int minor) {
        this.minor = minor;
    }
    
    public int getService() {
        return service;
    }
    
    public void setService(int service) {
        this.service = service;
    }

    public String getBuild() {
        return build;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    /**
     * Any field without a matching segment keeps its current value. StringTokenizer drops empty
     * tokens, so "2..5" yields two segments and sets major 2 and minor 5. Segments after the
     * fourth are ignored.
     */
    public void setVersionAsString(String version) {
    	StringTokenizer tokenizer = new StringTokenizer(version, ".");
    	String[] segments = new String[tokenizer.countTokens()];
    	int c = 0;
    	while (tokenizer.hasMoreTokens()) {
    		segments[c] = tokenizer.nextToken();
    		c++;
    	}
    	if (segments.length > 3 && !segments[3].equals("")) {
    		// Build is stored as raw text and is not parsed as a number.
    		build = segments[3];
    	}
    	
    	if (segments.length > 2 && !segments[2].equals("")) {
    		try {
    			service = Integer.valueOf(segments[2]);
    		} catch (NumberFormatException ex) {
    			LOGGER.error("NumberFormatException: ", ex);
    		}
    	}
    	
    	if (segments.length > 1 && !segments[1].equals("")) {
    		try {
    			minor = Integer.valueOf(segments[1]);
    		} catch (NumberFormatException ex) {
    			LOGGER.error("NumberFormatException: ", ex);
    		}
    	}
    	
    	if (segments.length > 0 && !segments[0].equals("")) {
    		try {
    			major = Integer.valueOf(segments[0]);
    		} catch (NumberFormatException ex) {
    			LOGGER.error("NumberFormatException: ", ex);
    		}
    	}

    }

    /**
     * The build part is appended only when full is true and build is non-null; otherwise the
     * result has just three parts.
     */
    public String toString(boolean full) {
        if (build != null && full) {
            return major + "." + minor + "." + service + "." + build;
        } else {
            return major + "." + minor + "." + service;
        }
    }

    /**
     * Later setter calls on either instance do not change the other.
     */
    public Version copy() {
        return new Version(major, minor, service, build);
    }

    @Override
    public String toString() {
        return toString(true);
    }

}
