/*
 * Mutable view state implementing Marker6 with the same fields and defaults as ModelState: ERROR
 * status, an empty message, and shared default config and info. All other references start null
 * and count starts at zero.
 */
package app.ekyc3;

import app.result.ResultStatus;
import model.ModelConfig;
import model.ModelInfo;

public final class ViewState2 implements Marker6 
{
    /**
     * These static defaults are created separately from ModelState's, so the two classes never
     * share these instances.
     */
    public static final ResultStatus defaultStatus = ResultStatus.ERROR;
    public static final ModelConfig defaultConfig = new ModelConfig(false);
    public static final ModelInfo defaultInfo = new ModelInfo(null, null, null, null, null, null);

    public ResultStatus status;
    public String message;
    public DocumentType mode;
    public ModelConfig config;
    public ModelInfo info;

    public String firstName;
    public String lastName;
    public String name;
    public String previousName;
    public String birthDate;
    public String address;
    public String sex;
    public String zipCode;
    public String gender;
    public String issueInfo;
    public int count;
    public LanguageOption callback;

    public ViewState2() {
        status = defaultStatus;
        message = "";
        config = defaultConfig;
        info = defaultInfo;
    }

}
