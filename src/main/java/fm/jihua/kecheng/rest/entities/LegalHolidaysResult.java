/*
 * Response holding legal holidays, each with its own date-range checks.
 */
package fm.jihua.kecheng.rest.entities;

public class LegalHolidaysResult extends BaseResult {

    private static final long serialVersionUID = 3993664767298692225L;

    public LegalHoliday[] holidays;
}
