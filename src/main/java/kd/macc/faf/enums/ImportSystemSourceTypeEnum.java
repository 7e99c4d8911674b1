/*
 * Source systems a model's dimensions can be imported from; FAFAnalysisModelHelper resolves stored
 * fromservice values by exact constant name.
 */
package kd.macc.faf.enums;

/**
 * 维度、度量的导入来源系统
 */
public enum ImportSystemSourceTypeEnum {
    EPM,
    BCM
}
