/*
 * Plain holder of one RECORD_PIC_ENTITY row: the row id, the localFile string, and the id of the
 * owning RECORD_TASK_ENTITY row in taskId.
 */
package com.bellabex.carwaitor.entity;

/**
 * Entity mapped to table "RECORD_PIC_ENTITY": one picture file of a record task.
 */
public class RecordPicEntity {

    /**
     * Null until the row is inserted; RecordPicEntityDao then sets the generated row id here.
     */
    private Long id;
    private String localFile;
    /**
     * Id of the owning task row; RecordTaskEntityDao overwrites it with the task's id every time
     * it saves the task.
     */
    private Long taskId;

    public RecordPicEntity() {
    }

    public RecordPicEntity(Long id, String localFile, Long taskId) {
        this.id = id;
        this.localFile = localFile;
        this.taskId = taskId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLocalFile() {
        return localFile;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

}
