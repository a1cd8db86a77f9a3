package com.att.speech;

import com.att.speech.synthesis.NVSynthModeDesc;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.speech.EngineCentral;
import javax.speech.EngineList;
import javax.speech.EngineModeDesc;
import javax.speech.synthesis.SynthesizerModeDesc;
import javax.speech.synthesis.Voice;

/**
 * <p>Title: ATTEngineCentral</p>
 * <p>
 */

public class ATTEngineCentral
    implements EngineCentral
{
    Properties m_properties;

   /**
    * getSpeechPropertiesFile
    * @return File
    */
   protected File getSpeechPropertiesFile()
   {
      // Check the following locations for speech.properties:
      // 1. ${user.home}/speech.properties
      // 2. ${java.home}/lib/speech.properties
      // 3. class path

      File home  = new File(System.getProperty("user.home") + File.separator +
                   "speech.properties");
      File jhome = new File(System.getProperty("java.home") + File.separator +
                   "lib" + File.separator + "speech.properties");

      File speech;

      if (home.exists())
         speech = home;
      else if (jhome.exists())
         speech = jhome;
      else
         speech = null;

      return speech;
   }

   protected Properties getSpeechProperties()
   {
      File speech = getSpeechPropertiesFile();
      if (speech == null)
         return getSpeechPropertiesFromClasspath();

      try
      {
         FileInputStream fis = new FileInputStream(speech);
         Properties props = new Properties();

         props.load(fis);
         return props;
      }
      catch (Exception e)
      {
         return null;
      }
   }

   protected Properties getSpeechPropertiesFromClasspath()
   {
      Properties props = new Properties();
      InputStream  is = ClassLoader.getSystemResourceAsStream("speech.properties");
      if (is != null)
      {
         try
         {
            props.load(is);
            return props;
         }
         catch (Exception e1)
         {
            return null;
         }
      }
      else
         return null;
   }

   protected EngineModeDesc[] getAllDesc()
   {
      /*
       * Read the speech.properties file and create the engine mode
       * descriptions from the synthesizer entries there.
       */

      String name;
      String value;
      NVSynthModeDesc  desc;
      EngineModeDesc[] list;

      m_properties = getSpeechProperties();
      if (m_properties == null)
         return null;
      Vector modeDescs = new Vector();
      HashMap voiceMap = getVoices();

      for (Enumeration e = m_properties.propertyNames() ; e.hasMoreElements() ;)
      {
         name = (String)e.nextElement();
         value = stripWhitespace(m_properties.getProperty(name));
         if (name.indexOf("synth") == 0)
         {
            desc = createSynthModeDesc(voiceMap, value);
            ATTAppLog.log("Added Synthesizer:", ATTLog.INFO);
            ATTAppLog.log("\tEngine Name: " + desc.getEngineName(), ATTLog.INFO);
            ATTAppLog.log("\t  Mode Name: " + desc.getModeName(), ATTLog.INFO);
            Locale locale = desc.getLocale();
            if (locale != null)
               ATTAppLog.log("\t     Locale: " + locale.getDisplayCountry() + "," + locale.getDisplayLanguage(), ATTLog.INFO);
            modeDescs.add(desc);
         }
      }

      list = new EngineModeDesc[modeDescs.size()];

      for (int i = 0; i < modeDescs.size(); i++)
         list[i] = (NVSynthModeDesc)modeDescs.get(i);

      return list;

   }

   public EngineList createEngineList(EngineModeDesc require)
   {
       EngineList list = new EngineList();

       EngineModeDesc[] all = getAllDesc();
       if (all == null)
           return null;

       for (int i = 0; i < all.length; i++)
           if ((require == null) || all[i].match(require))
               list.add(all[i]);

       return (list.size() != 0) ? list : null;
   }

   protected HashMap getVoices()
   {
      HashMap   map = new HashMap();
      String name;
      String value;
      for (Enumeration e = m_properties.propertyNames() ; e.hasMoreElements() ;)
      {
         name = (String)e.nextElement();
         value = stripWhitespace(m_properties.getProperty(name));
         if (name.indexOf("voice") == 0)
         {
            String voicePoolName = getVoiceGroup(name);
            Vector voices = (Vector)map.get(voicePoolName);
            if (voices == null)
            {
               voices = new Vector();
               map.put(voicePoolName, voices);
            }
            // Create a new voice

            Voice voice = createVoiceFromProperty(value);
            if (voice == null)
            {
               // error creating voice
               ATTAppLog.log("Error in voice property: " + name + " = " + value);
               continue;
            }
            // Add Voice to voice Pool
            ATTAppLog.log("Added voice to group: " + voicePoolName, ATTLog.INFO);
            ATTAppLog.log("\tName:   " + voice.getName());
            ATTAppLog.log("\tGender: " + (voice.getGender() == Voice.GENDER_MALE ? "male" : "female"), ATTLog.INFO);
            ATTAppLog.log("\tAge:    " + voice.getAge(), ATTLog.INFO);
            ATTAppLog.log("\tStyle:  " + voice.getStyle());
            voices.add(voice);
         }
      }
      return map;
   }

   /**
    * stripWhitespace
    * @param str String
    * @return String
    */
   protected String stripWhitespace(String str)
   {
      StringBuffer s = new StringBuffer();
      for (int i = 0; i < str.length(); i++)
      {
      //    ' ' | '\t' | '\n' | '\r' | '\f' | '\u000b'
         if (str.charAt(i) != ' ' &&
             str.charAt(i) != '\t' &&
             str.charAt(i) != '\n' &&
             str.charAt(i) != '\r' &&
             str.charAt(i) != '\f' &&
             str.charAt(i) != '\u000b')
             s.append(str.charAt(i));
      }
      return s.toString();
   }

   /**
    * getVoiceGroup
    * @param name String
    * @return String
    */
   protected String getVoiceGroup(String name)
   {
      return name.substring(name.indexOf(".") + 1);
   }

   /**
    * createSynthModeDesc
    * @param value String
    * @return NVSynthModeDesc
    */
   protected NVSynthModeDesc createSynthModeDesc(HashMap voicePools, String value)
   {
      /*
       * The system property value is a comma-delimited list of information
       * that describes an engine mode property value.  It has the format:
       *
       *	com.yourdomain.synth.Synthesizer1=engineName,modeName,language[,country][,voicePool]
       */

      NVSynthModeDesc  modeDesc;
      StringTokenizer  st;

      modeDesc = new NVSynthModeDesc();
      st = new StringTokenizer(value, ",");

      modeDesc.setRunning(new Boolean(false));

      if (st.hasMoreTokens())
         modeDesc.setEngineName(st.nextToken());
      if (st.hasMoreTokens())
         modeDesc.setModeName(st.nextToken());

      if (st.hasMoreTokens())
      {
         String lang = "en";
         String country = "US";

         lang = st.nextToken();
         // the country is optional: a last token is the voice pool
         if (st.countTokens() > 1)
            country = st.nextToken();
         modeDesc.setLocale(new Locale(lang, country));
      }
      if (st.hasMoreTokens())
      {
         // Set the voice pool, something like:
         // #com.att.speech.synthesis.Synthesizer1=att.synth,ATT,en,voice1Group
         // will create a voice pool named 'voice1Group'. Prefix the pool name with
         // voice, get the voices properties, create Voices from those and add them
         // to the voice pool.

         Vector voicePool = (Vector)voicePools.get(st.nextToken());
         if (voicePool != null)
         {
             Voice[] voices = new Voice[voicePool.size()];
             for (int i=0; i < voicePool.size(); i++)
                 voices[i] = (Voice)voicePool.get(i);

             modeDesc.setVoices(voices);
         }
      }
      return modeDesc;
   }

   /**
    * createVoiceFromProperty
    * @param value String
    * @return Voice
    */
   protected Voice createVoiceFromProperty(String value)
   {
      StringTokenizer st = new StringTokenizer(value, ",");

      Voice v = new Voice();

      if (st.hasMoreTokens())
         v.setName(st.nextToken());

      if (st.hasMoreTokens())
      {
         String gender = st.nextToken();
         v.setGender(gender.equals("male") ? Voice.GENDER_MALE : Voice.GENDER_FEMALE);
      }
      if (st.hasMoreTokens())
      {
         String age = st.nextToken();
         // middle adult is the default
         int nAge = Voice.AGE_MIDDLE_ADULT;

   	     if(age.equals("AGE_CHILD"))
    		{
    			nAge = Voice.AGE_CHILD;
    		}
    		else if(age.equals("AGE_TEENAGER"))
    		{
    			nAge = Voice.AGE_TEENAGER;
    		}
    		else if(age.equals("AGE_YOUNGER_ADULT"))
    		{
    			nAge = Voice.AGE_YOUNGER_ADULT;
    		}
    		else if(age.equals("AGE_MIDDLE_ADULT"))
    		{
    			nAge = Voice.AGE_MIDDLE_ADULT;
    		}
    		else if(age.equals("AGE_OLDER_ADULT"))
    		{
    			nAge = Voice.AGE_OLDER_ADULT;
    		}
    		else if(age.equals("AGE_NEUTRAL"))
    		{
    			nAge = Voice.AGE_NEUTRAL;
    		}
    		else if(age.equals("AGE_DONT_CARE"))
    		{
    			nAge = Voice.AGE_DONT_CARE;
    		}

            v.setAge(nAge);
      }
      if (st.hasMoreTokens())
         v.setStyle(st.nextToken());

      return v;
   }

   static void dbg(String msg)
   {
      System.out.println(msg);
   }

   static String engineNameOf(SynthesizerModeDesc synthDesc)
   {
       return synthDesc.getEngineName();
   }
}
