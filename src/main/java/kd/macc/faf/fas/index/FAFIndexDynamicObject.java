/*
 * Validates a composite index's formula before it is stored. create makes a fresh instance per
 * call, because the token list and read position are state for a single formula. checkFormula
 * splits the formula into tokens, then runs a small recursive-descent check through expression,
 * operand and accept, all of which advance the shared position. It finally requires every
 * referenced index number to exist in faf_index and to differ from the index's own number. Any
 * failure throws KDBizException, and non-composite indexes are not checked.
 */
package kd.macc.faf.fas.index;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.macc.faf.fas.enums.FAFIndexCategoryEnum;

/**
 * 指标对象：复合指标的计算公式由数字、其它指标的编号、+ - * / 和括号组成
 */
public class FAFIndexDynamicObject {

    /** 一个记号：数字、指标编号或运算符、括号 */
    private static final Pattern TOKEN = Pattern.compile("\\s*(\\d+(?:\\.\\d+)?|[A-Za-z_][A-Za-z0-9_]*|[-+*/()])");

    /**
     * A token whose first character is one of these is an operator or bracket, and operand refuses
     * it.
     */
    private static final String SYMBOLS = "+-*/()";

    /**
     * Filled once by checkFormula and then read by the parser methods.
     */
    private final List<String> tokens = new ArrayList<>();

    /**
     * Index of the next unread token; only accept and operand move it forward.
     */
    private int position;

    private FAFIndexDynamicObject() {
    }

    /**
     * Only composite indexes are checked, and the instance is dropped afterwards.
     */
    public static void create(DynamicObject index) {
        if (FAFIndexCategoryEnum.COMPOSITE.eq(index.getString("category"))) {
            new FAFIndexDynamicObject().checkFormula(index);
        }
    }

    private void checkFormula(DynamicObject index) {
        String formula = index.getString("formula").trim();
        Matcher matcher = TOKEN.matcher(formula);
        int end = 0;
        // Takes only contiguous matches, so each token must start where the last one ended; an
        // illegal character such as '#' stops the loop with end short of the length. E.g. " a + 1"
        // trimmed gives tokens a, +, 1, and the blanks are absorbed by the leading \s*.
        while (end < formula.length() && matcher.find(end) && matcher.start() == end) {
            tokens.add(matcher.group(1));
            end = matcher.end();
        }
        // Fails on leftover characters, on a shape the grammar rejects, or on tokens left after a
        // complete expression. E.g. "a b" parses a and stops at position 1 of 2 tokens. An empty
        // formula fails because operand finds no token.
        if (end < formula.length() || !expression() || position < tokens.size()) {
            throw new KDBizException(String.format(ResManager.loadKDString("计算公式“%s”格式不正确。", "FAFIndexDynamicObject_0", "macc-faf-opplugin"), formula));
        }
        Set<String> indexNumbers = new LinkedHashSet<>();
        // Tokens starting with a letter or underscore are index numbers; the set drops repeats, so
        // each number is queried once, in first-seen order.
        tokens.stream().filter(token -> Character.isLetter(token.charAt(0)) || token.charAt(0) == '_').forEach(indexNumbers::add);
        for (String number : indexNumbers) {
            // 公式只能引用其它已存在的指标
            if (number.equals(index.getString("number"))
                    || !QueryServiceHelper.exists("faf_index", new QFilter("number", "=", number).toArray())) {
                // A self-reference and an unknown number produce the same message.
                throw new KDBizException(String.format(ResManager.loadKDString("计算公式中的指标%s不存在。", "FAFIndexDynamicObject_1", "macc-faf-opplugin"), number));
            }
        }
    }

    /** 运算数 (运算符 运算数)*；只校验格式，不区分运算符优先级 */
    private boolean expression() {
        // Reads operand, operator, operand in a flat loop; e.g. "(a+1)/2" reads the bracketed
        // operand, then /, then 2, and nothing is evaluated.
        do {
            if (!operand()) {
                return false;
            }
        } while (accept("+", "-", "*", "/"));
        return true;
    }

    private boolean operand() {
        if (accept("(")) {
            // A bracket opens a nested expression that must end with ")", so "(a+1" fails.
            return expression() && accept(")");
        }
        // Any token not starting with an operator or bracket, whether a number like 1.5 or an
        // index number, counts as one operand.
        if (position < tokens.size() && SYMBOLS.indexOf(tokens.get(position).charAt(0)) < 0) {
            position++;
            return true;
        }
        return false;
    }

    /**
     * Consumes the next token only when it equals one of the symbols, so a failed attempt leaves
     * position unchanged.
     */
    private boolean accept(String... symbols) {
        if (position < tokens.size() && Arrays.asList(symbols).contains(tokens.get(position))) {
            position++;
            return true;
        }
        return false;
    }
}
