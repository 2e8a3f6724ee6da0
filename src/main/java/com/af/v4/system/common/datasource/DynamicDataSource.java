/*
 * Spring builds this bean with the database type from datasource.db-type, MYSQL by default. The
 * constructor stores it in a static field, so getDbType works without the bean but gives null
 * until the bean exists.
 */
package com.af.v4.system.common.datasource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 数据源信息。
 */
@Component
public class DynamicDataSource {
    private static DbType dbType;

    /**
     * @param dbType 数据源的数据库类型，取自配置 datasource.db-type。
     */
    public DynamicDataSource(@Value("${datasource.db-type:MYSQL}") DbType dbType) {
        DynamicDataSource.dbType = dbType;
    }

    /**
     * 获取当前数据源的数据库类型。
     *
     * @return 数据库类型。
     */
    public static DbType getDbType() {
        return dbType;
    }

    /**
     * 数据库类型。
     */
    public enum DbType {
        MYSQL, ORACLE, SQLSERVER, POSTGRESQL
    }
}
