/*
 * Checks that RelativeDateRewriter turns a call such as d = THIS_WEEK() into a half-open range on
 * the column, with both bounds computed from today's date. Calls it does not handle and other
 * operators stay unchanged.
 */
package GalviZa;

import static GalviZa.SqlTrees.*;
import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDate;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Relative date ranges in a WHERE clause, rewritten by the relative-date rule and written as SQL. */
class DateRangesTest {

    private static String where(String range, Expression... args) throws Exception {
        ConnectionSettings settings = new ConnectionSettings();
        // The yyyy-MM-dd format makes the inlined literals match LocalDate.toString in the
        // expected text.
        settings.set("DateTimeStringFormat", "yyyy-MM-dd");
        Expression where = ExpressionRewriter.transform(eq(col("d"), new FunctionCall(range, list(args))),
                List.of(new RelativeDateRewriter(settings)));
        SqlWriter writer = SqlWriter.create();
        writer.getOptions().setInlineLiterals(true);
        return writer.write(select(t(), (BooleanExpression) where, col("d")));
    }

    private static String between(LocalDate from, LocalDate to) {
        return "SELECT [d] FROM [t] WHERE [d] >= '" + from + "' AND [d] < '" + to + "'";
    }

    @Test
    void rangesBecomeBoundsOfTheColumn() throws Exception {
        LocalDate today = LocalDate.now();
        // getValue gives Monday 1 through Sunday 7, so modulo 7 steps back to the latest Sunday,
        // where the week starts.
        LocalDate sunday = today.minusDays(today.getDayOfWeek().getValue() % 7);
        assertEquals(between(sunday, sunday.plusDays(7)), where("THIS_WEEK"));
        assertEquals(between(today.withDayOfMonth(1), today.withDayOfMonth(1).plusMonths(1)), where("this_month"));
        assertEquals(between(today.withDayOfYear(1), today.withDayOfYear(1).plusYears(1)), where("THIS_YEAR"));
        // LAST_N_YEARS with 3 ends at January 1 of the current year, so the current year is left
        // out.
        assertEquals(between(today.withDayOfYear(1).minusYears(3), today.withDayOfYear(1)), where("LAST_N_YEARS", num("3")));
        assertEquals(between(today.minusDays(1), today), where("YESTERDAY"));
    }

    @Test
    void otherCallsAndOperatorsStay() throws Exception {
        assertEquals("SELECT [d] FROM [t] WHERE [d] = NEXT_WEEK()", where("NEXT_WEEK"));
        ConnectionSettings settings = new ConnectionSettings();
        // A greater-than comparison with YESTERDAY does not match; only the equality form is
        // rewritten.
        assertFalse(new RelativeDateRewriter(settings).matches(
                new ComparisonExpression(col("d"), ComparisonOperator.BIGGER, new FunctionCall("YESTERDAY", list()))));
    }
}
