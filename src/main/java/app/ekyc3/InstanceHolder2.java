/*
 * Lazily creates a ConfigHolder4 on the first getInstance call and returns the stored one
 * afterwards.
 */
package app.ekyc3;

public abstract class InstanceHolder2 
{
    public static ConfigHolder4 instance;

    public static ConfigHolder4 getInstance()
    {
        if (instance == null) 
        {
            instance = new ConfigHolder4();
        }

        return instance;
    }
}
