-- Meta tables of the reflective object store be.ac.garvevex.ir.database.reflection.Database,
-- in the database given to Database.Connect (here javaobjects).
CREATE DATABASE IF NOT EXISTS javaobjects;
USE javaobjects;
CREATE TABLE IF NOT EXISTS JAVA_CLASSES (Class_id INT, Class_Prefix VARCHAR(255), Class_Name VARCHAR(255));
CREATE TABLE IF NOT EXISTS JAVA_ATTRIBUTES (class_id INT, attribute_id INT, attribute_name VARCHAR(255), attribute_type INT);
CREATE TABLE IF NOT EXISTS JAVA_OBJECT_ATTRIBUTES (class_id INT, attribute_id INT, object_class INT);
CREATE TABLE IF NOT EXISTS JAVA_ATTRIBUTE_TYPES (
  attribute_type INT PRIMARY KEY, attribute_type_name VARCHAR(255), attribute_type_sqlname VARCHAR(255),
  use_object_table BOOL, action_id INT);
-- Types 10 (objects) and 11 (arrays) live in tables of their own; action 3 deletes them along.
INSERT IGNORE INTO JAVA_ATTRIBUTE_TYPES VALUES
  (1, 'int', 'INT', 0, 0), (2, 'long', 'BIGINT', 0, 0), (3, 'short', 'SMALLINT', 0, 0),
  (4, 'byte', 'TINYINT', 0, 0), (5, 'float', 'FLOAT', 0, 0), (6, 'double', 'DOUBLE', 0, 0),
  (7, 'char', 'CHAR(1)', 0, 0), (8, 'boolean', 'BOOLEAN', 0, 0), (9, 'java.lang.String', 'VARCHAR(255)', 0, 0),
  (10, 'object', 'INT', 1, 3), (11, 'array', 'INT', 1, 3);
